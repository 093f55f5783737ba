/*
 * Stand-in for the document proxy server (the viewer's "attachService" manager): not app code.
 * The real server fetches an attachment from the messenger's file server and renders its pages; this
 * one does the same for text documents on 127.0.0.1. The viewer POSTs its request XML (headers
 * x-reqName, x-reqId, x-trxId); the site element siteSquareMsgr names the file (fileId, a path on
 * the file server) and the caller's access token and device. req_showPage answers a zip with
 * docinfo.xml, sheetinfo.xml, N.xml (page info) and N.png (the page drawn as a bitmap: the lines of
 * the text, 40 to a page). Errors answer x-returnCode F with x-errorCode and a Base64 x-errorString;
 * a file that the file server doesn't have is 404001 (the viewer retries 404004, a failed conversion,
 * with another print type). The body is sent as is for transfer method 0; for method 1 (x-transMethod)
 * it is sealed with AES/CBC keyed by the transaction id (x-trxId), whose key and IV come from the
 * id's SHA-512 digest as the viewer derives them to open it. The stand-in has no vector renderer,
 * so every page is printType bitmap, whatever print type is asked. State: the requests it served
 * (requestNames), in memory.
 */
package standin.docproxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class DocProxyStandIn {

    public static final int LINES_PER_PAGE = 40;
    public static final int PAGE_WIDTH = 595;
    public static final int PAGE_HEIGHT = 842;
    public static final int DPI = 72;

    /** Base address of the file server that holds the attachments, e.g. http://127.0.0.1:8780. */
    private final String fileServer;
    private HttpServer server;
    private ExecutorService executor;
    public final List<String> requestNames = Collections.synchronizedList(new ArrayList<>());

    public DocProxyStandIn(String fileServer) {
        this.fileServer = fileServer;
    }

    public synchronized int start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The address the viewer is given as its manager address. */
    public String managerAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/dv-manager/attachService.do";
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestHeaders().getFirst("x-reqName");
        String trxId = ex.getRequestHeaders().getFirst("x-trxId");
        requestNames.add(String.valueOf(name));
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body));
            if (!"req_showPage".equals(name)) {
                fail(ex, trxId, 300013, "The stand-in serves req_showPage only, not " + name);
                return;
            }
            String fileId = text(request, "fileId");
            byte[] file = fetch(fileId, text(request, "accessToken"), text(request, "deviceId"), text(request, "deviceType"),
                    text(request, "requestTime"));
            if (file == null) {
                fail(ex, trxId, 404001, "No such file on the file server: " + fileId);
                return;
            }
            String originalName = text(request, "originalName");
            int page = parseInt(text(request, "num"), 1);
            int sheet = parseInt(text(request, "index"), 0);
            List<String> lines = Arrays.asList(new String(file, StandardCharsets.UTF_8).split("\r?\n", -1));
            int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
            if (page < 1 || page > pages) {
                fail(ex, trxId, 300012, "Page " + page + " is outside 1.." + pages);
                return;
            }
            byte[] zip = showPage(fileId, originalName, sheet, page, pages, lines);
            if ("1".equals(ex.getRequestHeaders().getFirst("x-transMethod"))) {
                zip = seal(zip, trxId);
            }
            ex.getResponseHeaders().add("x-returnCode", "S");
            ex.getResponseHeaders().add("x-errorCode", "0");
            ex.getResponseHeaders().add("x-trxId", trxId == null ? "" : trxId);
            ex.getResponseHeaders().add("x-evaporable", "N");
            ex.getResponseHeaders().add("x-contentsId", fileId);
            ex.getResponseHeaders().add("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip);
            }
        } catch (Exception e) {
            fail(ex, trxId, 300000, "Stand-in error: " + e);
        }
    }

    private static void fail(HttpExchange ex, String trxId, int code, String message) throws IOException {
        ex.getResponseHeaders().add("x-returnCode", "F");
        ex.getResponseHeaders().add("x-errorCode", String.valueOf(code));
        ex.getResponseHeaders().add("x-trxId", trxId == null ? "" : trxId);
        ex.getResponseHeaders().add("x-errorString",
                Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8)));
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    /**
     * The attachment from the file server, fetched with the caller's credentials (and its request
     * time, which the secure path /file/v1s/ checks), passed on as they came; null if refused.
     */
    private byte[] fetch(String fileId, String accessToken, String deviceId, String deviceType, String requestTime)
            throws IOException {
        if (fileId == null || fileId.isEmpty()) {
            return null;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(fileServer + fileId).openConnection();
        c.setRequestProperty("x-access-token", accessToken);
        c.setRequestProperty("x-device-id", deviceId);
        c.setRequestProperty("x-device-type", deviceType);
        if (requestTime != null) {
            c.setRequestProperty("x-request-time", requestTime);
        }
        if (c.getResponseCode() != 200) {
            c.disconnect();
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static byte[] showPage(String docId, String originalName, int sheet, int page, int pages, List<String> lines)
            throws IOException {
        String docType = originalName != null && originalName.contains(".")
                ? originalName.substring(originalName.lastIndexOf('.') + 1).toLowerCase() : "txt";
        String docInfo = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<docInfo><valueList>"
                + "<docId>" + escape(docId) + "</docId><originalName>" + escape(originalName) + "</originalName>"
                + "<docType>" + escape(docType) + "</docType><isMultiSheet>false</isMultiSheet><isEncrypted>false</isEncrypted>"
                + "<sheetList><sheet><index>" + sheet + "</index><caption>" + escape(originalName) + "</caption></sheet></sheetList>"
                + "</valueList></docInfo>";
        String sheetInfo = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<sheetInfo><valueList>"
                + "<index>" + sheet + "</index><caption>" + escape(originalName) + "</caption>"
                + "<numPages>" + pages + "</numPages><isEmpty>" + lines.isEmpty() + "</isEmpty>"
                + "</valueList></sheetInfo>";
        String pageInfo = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<pageInfo><valueList>"
                + "<page>" + page + "</page><printType>bitmap</printType>"
                + "<width>" + PAGE_WIDTH + "</width><height>" + PAGE_HEIGHT + "</height><dpi>" + DPI + "</dpi>"
                + "</valueList></pageInfo>";
        int from = (page - 1) * LINES_PER_PAGE;
        List<String> pageLines = lines.subList(Math.min(from, lines.size()), Math.min(from + LINES_PER_PAGE, lines.size()));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "docinfo.xml", docInfo.getBytes(StandardCharsets.UTF_8));
            put(zip, "sheetinfo.xml", sheetInfo.getBytes(StandardCharsets.UTF_8));
            put(zip, page + ".xml", pageInfo.getBytes(StandardCharsets.UTF_8));
            put(zip, page + ".png", render(pageLines));
        }
        return bytes.toByteArray();
    }

    /** Draws the page's lines, black on white, one text row per line. */
    static byte[] render(List<String> pageLines) throws IOException {
        BufferedImage image = new BufferedImage(PAGE_WIDTH, PAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            int y = 36;
            for (String line : pageLines) {
                g.drawString(line, 36, y);
                y += 19;
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The body sealed for transfer method 1: AES/CBC/PKCS5 with the key and IV made from the
     * transaction id's SHA-512 digest, cut in four 16-byte parts, each rotated bitwise (part 1 right
     * by 3, part 2 left by 2, part 3 right by 1, part 4 left by 1): IV part1^part4, key part2^part3
     * then part2^part4.
     */
    static byte[] seal(byte[] body, String trxId) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(trxId.getBytes(StandardCharsets.UTF_8));
        int[] rotateLeft = {5, 2, 7, 1};
        for (int i = 0; i < 64; i++) {
            int b = digest[i] & 255;
            int n = rotateLeft[i / 16];
            digest[i] = (byte) (b << n | b >>> 8 - n);
        }
        byte[] key = new byte[32];
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = (byte) (digest[i] ^ digest[48 + i]);
            key[i] = (byte) (digest[16 + i] ^ digest[32 + i]);
            key[16 + i] = (byte) (digest[16 + i] ^ digest[48 + i]);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(body);
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
