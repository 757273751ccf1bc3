package com.BrasaLin.Echos;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;

/** Records each survey of the host processing system that is opened, in the home folder's survey log. */
public class SurveyRecorder {

    public static void record(String study, String survey) {
        try {
            File home = new File(SharedApplicationData.singleton().homeDirectory());
            home.mkdirs();
            History log = new History(new File(home, "echos-surveys.txt").getPath());
            log.addWithTimeNoSpace(study + " " + survey);
            log.save();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
