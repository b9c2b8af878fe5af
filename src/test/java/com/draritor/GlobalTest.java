/*
 * Checks Global's request crypto and catalogue archive handling on the application instance
 * itself. The first test round-trips a request through encrypt and encode with the session key and
 * IV, then an answer through the per-device tokens. The second writes a one-entry zip, unzips it
 * into the files directory, reads the catalogue and its version back, and then deletes everything.
 */
package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Test
    public void requestEncryptedAndEncodedAsMoviesCategoriesDecryptsBack() throws Exception {
        Global app = (Global) RuntimeEnvironment.getApplication();
        String request = "CODE123*42*mov*0";
        String url = app.encode(Global.encrypt(request, app.getSessionKey(), app.getSessionIv()));
        // Encoded text must hold none of '+', '/' or '=', since it is appended after '?' in a
        // request URL.
        assertFalse(url.contains("+") || url.contains("/") || url.contains("="));
        assertEquals(request, Global.decrypt(app.decode(url), app.getSessionKey(), app.getSessionIv()));
        // an answer to a device is keyed by its activation code and user id
        String answer = app.encode(Global.encrypt("{\"data\":[]}", app.buildActivationToken("CODE123"), app.buildUserToken("42")));
        // The answer is encrypted with buildActivationToken/buildUserToken and decrypted with
        // encodeActiveCode/encodeUid, so each pair must give the same key and IV for the same code
        // and id.
        assertEquals("{\"data\":[]}", Global.decrypt(app.decodeText(answer), app.encodeActiveCode("CODE123"), app.encodeUid("42")));
    }

    @Test
    public void unzippedCatalogueReadsBackByNameAndSavesItsVersion() throws Exception {
        Global app = (Global) RuntimeEnvironment.getApplication();
        File zip = new File(app.getFilesDir(), "movie_7.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("movie.json"));
            out.write("{\"data\":[{\"c_movie\":[]}]}".getBytes(StandardCharsets.UTF_8));
        }
        assertFalse(app.hasSavedVersion("movie"));
        app.unzip(zip, app.getFilesDir());
        assertEquals("{\"data\":[{\"c_movie\":[]}]}", app.readJsonFile("movie"));
        assertTrue(app.hasLocalData("movie"));
        // The 7 comes from the archive name movie_7.zip.
        assertEquals(7, app.getSavedVersion("movie"));

        app.deleteFiles(app.getFilesDir());
        assertFalse(app.hasSavedVersion("movie"));
        assertEquals("", app.getJson("movie"));
    }
}
