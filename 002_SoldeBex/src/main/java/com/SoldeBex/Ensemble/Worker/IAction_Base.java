/*
 * Declares paired getters and setters for an action's progress: a failure flag with its reason,
 * overall and sub-task percent done with their status messages, and a finish message.
 */
package com.SoldeBex.Ensemble.Worker;

/**
 * An interface and its methods are abstract anyway, so these abstract modifiers change nothing.
 */
public abstract interface IAction_Base
{
    public abstract boolean getFailed();

    public abstract void setFailed(boolean failed);

    public abstract double getPercentDone();

    public abstract void setPercentDone(double percentDone);

    public abstract String getStatusMessage();

    public abstract void setStatusMessage(String statusMessage);

    public abstract String getFailureReason();

    public abstract void setFailureReason(String failureReason);

    public abstract String getFinishMessage();

    public abstract void setFinishMessage(String finishMessage);

    public abstract double getSubTaskPercentDone();

    public abstract void setSubTaskPercentDone(double subTaskPercentDone);

    public abstract String getSubTaskStatusMessage();

    public abstract void setSubTaskStatusMessage(String subTaskStatusMessage);
}
