/*
 * Loads a native library once per process, keeps the resulting environment in static state, and
 * opens surveys from it to return their lines, file records or the text of one line. Survey
 * methods build a key by joining the study and survey names, log the pair with SurveyRecorder, and
 * throw when the survey reports itself invalid. getSurveyLines and getFileRecords return null
 * until loadNativeLibrary has set the environment, so a load (directly or through ensureLoaded)
 * must come first. User-facing text comes from a table decoded in the static initializer.
 */
package com.BrasaLin.Echos;

import com.SoldeBex.Shared.SharedApplicationData;
import com.BrasaLin.AppPathResolver;
import com.BrasaLin.MessageDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EchosLibrary {
    /**
     * Non-null only after the library loaded and initialize returned status 0; a null here makes
     * the survey getters return null.
     */
    public static XtParadigmEnvironment environment = null;

    // Load state flags and error holders
    static Exception loadError = null;
    /**
     * Set only when System.load throws, so a caller can inspect the link failure separately from
     * the wrapped loadError.
     */
    static UnsatisfiedLinkError linkError = null;
    static String user = null;
    /**
     * Becomes true as soon as System.load succeeds, even if environment initialization fails
     * afterwards.
     */
    static boolean loaded = false;
    static boolean ready = false;

    public static UnsatisfiedLinkError getLinkError() {
        return linkError;
    }
    public static boolean isLoaded() {
        return loaded;
    }
    public static boolean isReady() {
        return ready;
    }
    public static String getUser() {
        return user;
    }

    /**
     * Returns null rather than throwing when no environment exists.
     */
    public static XtStudyInfoList getStudyInfo() {
        if (environment == null) {
            return null;
        }
        return environment.getStudyInfoList();
    }

    /**
     * Unlike the other survey methods, this does not check the environment first; the key is plain
     * concatenation, so "A" and "B" give "AB". An invalid survey throws with the survey's own
     * error message appended.
     */
    public static XtParadigmSurvey loadSurvey(String studyName, String surveyName, int access) throws Exception {
        String surveyKey = studyName + "" + surveyName;
        SurveyRecorder.record(studyName, surveyName);
        XtParadigmSurvey survey = new XtParadigmSurvey(surveyKey, access);
        boolean loaded = survey.isValid();
        String err = survey.getErrorMessage();
        if (loaded == false) {
            throw new Exception(strings[27]
                    + studyName + " " + surveyName + strings[28] + err);
        }
        if (loaded == false) {
            System.out.println(strings[27]
                    + studyName + " " + surveyName);
        }
        int lineCount = survey.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            XtLineInfo li = survey.getLineInfo(i);
            String line = li.getName();
            long lineKey = li.getKey();
        }
        return survey;
    }

    /**
     * Returns null before a load. Line infos are collected in index order, so a survey with zero
     * lines yields an empty list.
     */
    public static List<XtLineInfo> getSurveyLines(String studyName, String surveyName, int access)
        throws Exception {
        if (environment == null) {
            return null;
        }
        String surveyKey = studyName + "" + surveyName;
        SurveyRecorder.record(studyName, surveyName);
        XtParadigmSurvey survey = new XtParadigmSurvey(surveyKey, access);
        boolean loaded = survey.isValid();
        String err = survey.getErrorMessage();
        if (!loaded) {
            throw new Exception(strings[27]
                    + studyName + " " + surveyName + strings[28] + err);
        }
        List<XtLineInfo> list = new ArrayList<>();
        int lineCount = survey.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            XtLineInfo li = survey.getLineInfo(i);
            String line = li.getName();
            list.add(li);
        }
        return list;
    }

    // Return list of file record entries for given study, survey
    public static XtParadigmFileRecList getFileRecords(String studyName, String surveyName, int access)
        throws Exception {
        if (environment == null) {
            return null;
        }
        String surveyKey = studyName + "" + surveyName;
        SurveyRecorder.record(studyName, surveyName);
        XtParadigmSurvey survey = new XtParadigmSurvey(surveyKey, access);
        boolean loaded = survey.isValid();
        String err = survey.getErrorMessage();
        if (!loaded) {
            throw new Exception(strings[27]
                + studyName + " " + surveyName + strings[28] + err);
        }
        // Writes each line's name and key to standard output before fetching the record list.
        int lineCount = survey.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            XtLineInfo li = survey.getLineInfo(i);
            String line = li.getName();
            long lineKey = li.getKey();
            System.out.println(line);
            System.out.println(lineKey);
        }
        XtParadigmFileRecList list = survey.getFileRecList();
        int listCount = list.getCount();
        System.out.println(strings[26] + listCount);
        return list;
    }

    /**
     * Writes the static user, so every instance shares the last value passed here.
     */
    EchosLibrary(String eu) {
        user = eu;
    }

    public static boolean isEnvironmentReady() {
        if (environment == null) {
            return false;
        }
        return true;
    }

    // Checks the precondition, then loads the native library; shows an error dialog on failure
    public static boolean ensureLoaded() {
        // The dialog helper's boolean result gates the load; false stops here without attempting
        // it.
        boolean b = MessageDialogs.showErrorDialog(strings[22]);
        if (b == false) {
            return false;
        }
        b = loadNativeLibrary();
        if (!b) {
            Exception ex = EchosLibrary.getLoadError();
            boolean libraryLoaded = EchosLibrary.isLoaded();
            boolean environmentReady = EchosLibrary.isReady();
            String s = strings[23];
            // Later checks overwrite earlier ones, so when both flags are false the environment
            // message (strings[25]) is shown.
            if (!libraryLoaded) { s = strings[24]; }
            if (!environmentReady) { s = strings[25]; }
            String s2 = "";
            if (ex != null) {
                s2 = ex.getMessage();
            }
            // The chosen message is the dialog body and the load exception's message its title.
            JOptionPane.showMessageDialog(null, s, s2, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return b;
    }

    /**
     * The outcome is cached: once loadError is set every later call returns false without
     * retrying, and once environment is set every later call returns true.
     */
    public static boolean loadNativeLibrary() {
        // Check if load error happened earlier
        if (loadError != null) {
            return false;
        }
        if (environment != null) {
            return true;
        }
        try {
            // An empty user triggers a prompt and a re-read. The early returns below do not set
            // loadError, so those cases are retried on the next call.
            String euser = SharedApplicationData.singleton().getEchosUser();
            if (euser.equals("")) {
                UserSetup.promptForUser();
            }
            euser = SharedApplicationData.singleton().getEchosUser();
            if (euser.equals("")) {
                JOptionPane.showMessageDialog(null, strings[10],
                        strings[16], JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The environment variable named by strings[1] must exist and equal one of three table
            // entries, otherwise a dialog is shown and false returned.
            String eRoot = System.getenv(strings[1]);
            if (eRoot == null) {
                String msg = strings[6] + strings[2] + strings[19]
                        + strings[17];
                JOptionPane.showMessageDialog(null, msg, strings[16],
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            boolean b = eRoot.equals(strings[5])
                || eRoot.equals(strings[15])
                || eRoot.equals(strings[0]);
            if (!b) {
                String msg = strings[8] + eRoot + strings[20];
                JOptionPane.showMessageDialog(null, msg, strings[16],
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Build path and attempt load
            String subDir = strings[11] + eRoot + strings[21];
            // Path precedence: a default under the base directory, replaced for the strings[5]
            // root, and finally overridden by libFile when that file exists relative to the
            // working directory.
            String baseDir = AppPathResolver.getBaseDirectory();
            String path = baseDir + strings[12] + subDir;
            if (eRoot.equals(strings[5])) {
              path = baseDir + strings[7];
            }
            String libFile = strings[18] + subDir;
            if (eRoot.equals(strings[5])) {
                libFile = strings[13] + subDir;
            } else if (eRoot.equals(strings[0])) {
                libFile = strings[9] + subDir;
            }
            File f = new File(libFile);
            if (f.exists()) {
                path = f.getAbsolutePath();
            }
            // Check final path and load
            try {
                // A missing file is thrown as an Exception and ends up in loadError through the
                // outer catch.
                f = new File(path);
                if (f.exists()) {
                    System.load(path);
                } else {
                    throw new Exception(strings[4] + path);
                }
            } catch (UnsatisfiedLinkError ule) {
                linkError = ule;
                // Rewrapped as an Exception so the outer catch records it like any other failure.
                throw new Exception(strings[14] + ule.getMessage());
            }
            // Set before initialization, so a failed initialize leaves loaded true and user
            // assigned while environment is reset to null.
            loaded = true;
            user = euser;
            environment = new XtParadigmEnvironment();

            // initialize receives four empty entries.
            XtStringList sl = new XtStringList();
            sl.add("");
            sl.add("");
            sl.add("");
            sl.add("");
            final Result result = environment.initialize(sl);
            int sts = result.getStatus();
            if (sts != 0) {
                environment = null;
                String msg = strings[3] + result.getMessage();
                throw new Exception(msg);
            }
            // Runs only after a zero status; if it throws, loadError is set and false returned
            // even though environment stays non-null.
            SessionRegistrar.register(user);
        } catch (Exception ex) {
            // Every failure inside the try, including rewrapped link errors, is cached here.
            loadError = ex;
            return false;
        }
        return true;
    }

    public static Exception getLoadError() {
        return loadError;
    }

    /**
     * Linear scan that stops at the first matching key; returns an empty string when nothing
     * matches or the survey has no lines.
     */
    public static String findLineText(int lineKey, XtParadigmSurvey survey) throws Exception {
        String lineText = "";
        int lineCount = survey.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            XtLineInfo li = survey.getLineInfo(i);
            if (li.getKey() == lineKey) {
                lineText = li.getText();
                break;
            }
        }
        return lineText;
    }

    /**
     * Decoded once at class initialization; callers index it by fixed position.
     */
    private static final String[] strings;
    static {
        // Encoded message table, decoded with a repeating 5-character XOR key
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        // Each character is XORed with a key picked by its position mod 5; for example index 6
        // gives 6 % 5 = 1 and key 0x0d. Empty entries stay empty.
        String[] s = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] cA = encoded[n].toCharArray();
            for (int i = 0; i < cA.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 0x4f;
                        break;
                    case 1:
                        key = 0x0d;
                        break;
                    case 2:
                        key = 0x5a;
                        break;
                    case 3:
                        key = 0x50;
                        break;
                    default:
                        key = 0x68;
                        break;
                }
                cA[i] = (char) (cA[i] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            s[n] = (new String(cA)).intern();
        }
        strings = s;
    }

}
