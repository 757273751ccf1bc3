package com.SoldeBex.Windows.Shared;

/**
 * What a running task reports: how far it is (0 to 100), a main and a detail message, and its
 * description.
 */
public interface IProgressMonitor
{
    void setPercentDone(double percent);

    void setMessage_Level1(String message);

    void setMessage_Level2(String message);

    void setDescription(String description);
}
