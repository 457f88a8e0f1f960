package com.cydavo.app.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApiUrlsTest {

    @Test
    public void theNamedServersAreReachedOverHttps() {
        // Sign-in, sign-up, password reset and trading go to these bases; the stand-in's tests set their own.
        for (String base : new String[] { ApiUrls.releaseApiBase, ApiUrls.releaseApiBackupBase,
                ApiUrls.releaseMiddlewareBase, ApiUrls.testMiddlewareBase }) {
            assertTrue(base, base.startsWith("https://"));
        }
    }
}
