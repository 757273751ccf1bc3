package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// A project's processing history: lines are collected by add... and appended
// to the history file by save().
public class History
{
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    protected String path;
    protected ArrayList<String> pending = new ArrayList<String>();

    public History(String path)
    {
        this.path = path;
    }

    public synchronized void add(String line)
    {
        this.pending.add(line);
    }

    // Starts a new entry: a blank line, then the time-stamped text.
    public synchronized void addWithTime(String line)
    {
        this.pending.add("");
        addWithTimeNoSpace(line);
    }

    public synchronized void addWithTimeNoSpace(String line)
    {
        this.pending.add(new SimpleDateFormat(TIME_FORMAT).format(new Date()) + " " + line);
    }

    public synchronized void save()
    {
        try (PrintWriter out = new PrintWriter(new FileWriter(this.path, true))) {
            for (String line : this.pending) {
                out.println(line);
            }
            this.pending.clear();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
