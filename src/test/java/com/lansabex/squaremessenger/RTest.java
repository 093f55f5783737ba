/*
 * Reads each line of build/stable_ids.txt that matches the name:type/entry = 0xhex form. For each
 * one it finds the static int field of the same name in com.lansabex.squaremessenger.R$type by
 * reflection. It collects every line whose field is missing, holds a different number, or whose
 * number resolves in the runtime Resources to a different type/entry. The test fails if 3000 or
 * fewer lines matched, or if any line was collected.
 */
package com.lansabex.squaremessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The code's own id tables (DrawableIds, ViewIds, StringResourceIds, ...) hold numeric resource
 * ids; build/stable_ids.txt lists them and the resource link keeps them. Each one must come out
 * with the same value in R and name the same resource in the packaged resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RTest {

    /**
     * Group 1, the package prefix, only has to be present; group 2 is the type, group 3 the entry
     * and group 4 the hex id. For example, "pkg:drawable/ic_send = 0x7f080123" gives drawable,
     * ic_send and 0x7f080123.
     */
    private static final Pattern LINE = Pattern.compile("(\\S+):(\\w+)/(\\S+) = 0x([0-9a-fA-F]+)");

    @Test
    public void stableIdsKeepTheirValues() throws Exception {
        Resources resources = ApplicationProvider.getApplicationContext().getResources();
        List<String> wrong = new ArrayList<>();
        int count = 0;
        for (String line : Files.readAllLines(Paths.get("build/stable_ids.txt"), StandardCharsets.UTF_8)) {
            Matcher m = LINE.matcher(line.trim());
            if (!m.matches()) {
                continue;
            }
            count++;
            String type = m.group(2);
            String name = m.group(3);
            // The value is parsed as a long and then narrowed, because an id of 0x80000000 or more
            // would overflow Integer.parseInt; the cast keeps the same 32 bits.
            int id = (int) Long.parseLong(m.group(4), 16);
            int value;
            try {
                // Dots in entry names become underscores in field names, so Theme.App maps to
                // Theme_App. A missing class or field is recorded instead of stopping the loop.
                value = Class.forName("com.lansabex.squaremessenger.R$" + type).getField(name.replace('.', '_')).getInt(null);
            } catch (ReflectiveOperationException e) {
                wrong.add(line + " (no R field)");
                continue;
            }
            if (value != id) {
                wrong.add(line + " (R has 0x" + Integer.toHexString(value) + ")");
            } else if (!(type + "/" + name).equals(resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id))) {
                wrong.add(line + " (package has " + resources.getResourceName(id) + ")");
            }
        }
        assertTrue("no stable ids read", count > 3000);
        assertEquals("ids that moved: " + wrong, 0, wrong.size());
    }
}
