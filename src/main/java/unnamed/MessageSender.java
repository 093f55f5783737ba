/*
 * Contract for sending text, call requests, file info, read states and raw data, with each call
 * returning an int.
 */
package unnamed;

public interface MessageSender {
    int sendText(UploadFileInfo uploadFileInfo, String text);

    int sendCallRequest(String from, String to, String message, int type, int option, boolean enabled);

    int sendFileInfo(String from, String to, String fileName, int type, int size);

    int setReadState(String id, boolean read);

    int sendData(String from, String to, String message, int type, int option, byte[] data, int length);
}
