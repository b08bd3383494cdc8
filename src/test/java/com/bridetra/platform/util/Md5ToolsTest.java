package com.bridetra.platform.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Md5ToolsTest {

    @Test
    public void signsWithThirtyTwoHexDigitsInTheAskedCase() {
        byte[] content = "abc".getBytes(StandardCharsets.UTF_8);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Tools.toMd5(content, false));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Tools.toMd5(content, true));
    }
}
