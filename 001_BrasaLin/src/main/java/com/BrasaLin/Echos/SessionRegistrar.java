package com.BrasaLin.Echos;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.net.InetAddress;

/** Registers each session with the host processing system: the user and this machine's system name, in the home folder's session log. */
public class SessionRegistrar {

    public static void register(String user) {
        try {
            File home = new File(SharedApplicationData.singleton().homeDirectory());
            home.mkdirs();
            History log = new History(new File(home, "echos-sessions.txt").getPath());
            log.addWithTimeNoSpace(user + " " + getSystemName());
            log.save();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** This machine's system name (its host name). */
    public static String getSystemName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return "";
        }
    }
}
