/*
 * Tests the load bookkeeping of EchosLibrary by setting its static loadError and environment
 * fields directly, so the native library is never loaded. Before all tests the home is set through
 * the brasalin.home property to a fresh temporary folder. After each test both fields are cleared,
 * so every test starts unloaded. The survey test checks that a failed open is still logged to a
 * file in that home.
 */
package com.BrasaLin.Echos;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The host library's load bookkeeping and survey opening, without the native library. */
class EchosLibraryTest {
    @BeforeAll
    static void home() throws Exception {
        System.setProperty("brasalin.home", Files.createTempDirectory("home").toString());
    }

    @AfterEach
    void unload() {
        EchosLibrary.loadError = null;
        EchosLibrary.environment = null;
    }

    @Test
    void aRecordedLoadErrorFailsEveryLaterLoadWithoutTryingAgain() {
        Exception error = new Exception("no library");
        EchosLibrary.loadError = error;
        // Called twice to show that the recorded error fails each later call too, rather than
        // being cleared by a retry.
        assertFalse(EchosLibrary.loadNativeLibrary());
        assertFalse(EchosLibrary.loadNativeLibrary());
        assertSame(error, EchosLibrary.getLoadError());
        assertFalse(EchosLibrary.isLoaded());
        assertNull(EchosLibrary.environment);
    }

    @Test
    void aLoadedEnvironmentIsKeptWithoutAskingForTheUser() {
        XtParadigmEnvironment environment = new XtParadigmEnvironment();
        EchosLibrary.environment = environment;
        assertTrue(EchosLibrary.loadNativeLibrary());
        // A preset environment counts as loaded and is kept unchanged.
        assertSame(environment, EchosLibrary.environment);
        assertNull(EchosLibrary.getLoadError());
    }

    @Test
    void aSurveyTheHostDoesNotHaveThrowsAndIsRecordedAsOpened() throws Exception {
        assertThrows(Exception.class, () -> EchosLibrary.loadSurvey("Nowhere", "L9", 0));
        File log = new File(SharedApplicationData.singleton().homeDirectory(), "echos-surveys.txt");
        assertTrue(Files.readString(log.toPath()).contains("Nowhere L9"));
    }
}
