/*
 * Holds the shared state of a background task (name, progress fractions, status, failure and
 * finish text, lifecycle flags) and saves its parameter tree to and from XML. Subclasses supply
 * run, which gets a progress monitor and returns a boolean. The public fields and their
 * getter/setter pairs store values without any checks. writeXml and readXml both use one child
 * element whose tag is entry 1 of the decoded string table, so a written element reads back into
 * the same tree. Constructions are counted in createdCount while EnsembleCursor.countTasks is set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_XML;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

/**
 * Base class for worker tasks with progress and status reporting and
 * parameters that are stored in XML.
 *
 */
public abstract class AbstractWorkerTask
    implements IAction_Base
{
    /**
     * The static counter only grows when EnsembleCursor.countTasks is true at construction time,
     * so tasks built while it is false are never counted.
     */
    public AbstractWorkerTask() {
        if (EnsembleCursor.countTasks) {
            createdCount += 1;
        }
    }

    /**
     * Instance initializers run after the class's static table is built, so strings[0] is already
     * decoded here even though the table is declared lower in the file.
     */
    public String name = strings[0];
    public TaskState state = TaskState.Pending;

    public double percentDone = 0;
    public boolean failed = false;
    public boolean getFailed() { return failed; }
    public void setFailed(boolean value) { failed = value; }

    public String failureReason = "";
    public String finishMessage = "";
    public String statusMessage = "";
    public double subTaskPercentDone = 0;
    public String subTaskStatusMessage = "";

    public int priority = 128;
    public ParameterTree parameters = new ParameterTree();
    public boolean stopRequested = false;
    /**
     * The owner is held weakly, so this task does not keep it alive. get() returns null once the
     * owner is collected, and callers must check for that.
     */
    public WeakReference<TaskOwner> owner = null;

    public boolean started = false;
    public boolean finished = false;
    public boolean canceled = false;
    public boolean enabled = true;
    public TraceTableBuilder result;
    public String description = "";
    public boolean hidden = false;
    public boolean interactive = true;
    public boolean showProgress = true;
    public boolean modal = false;
    
    
    public double getPercentDone() {
        return(percentDone);
    }
    public void setPercentDone(double newValue) {
    	percentDone = newValue;
    }
    
    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String newValue) {
        statusMessage = newValue;
    }

    
    public String getFailureReason() {
        return(failureReason);
    }

    public void setFailureReason(String newValue) {
        failureReason = newValue;
    }

    
    public String getFinishMessage() {
        return(finishMessage);
    }

    public void setFinishMessage(String newValue) {
        finishMessage = newValue;
    }

    
    public double getSubTaskPercentDone() {
        return(subTaskPercentDone);
    }

    public void setSubTaskPercentDone(double newValue) {
        subTaskPercentDone = newValue;
    }

    
    public String getSubTaskStatusMessage() {
        return(subTaskStatusMessage);
    }

    public void setSubTaskStatusMessage(String newValue) {
        subTaskStatusMessage = newValue;
    }

    
    /**
     * Subclasses do the actual work here and report progress through the monitor. What the
     * returned boolean means is left to subclasses and their callers.
     */
    public abstract boolean run(IProgressMonitor progressMonitor);
    
    

    public void writeXml(Element element)
        throws Exception
    {
        try {
        	// The child must be created by the target element's own document; a node from another
        	// document could not be appended to it.
        	Element paramNode = element.getOwnerDocument().createElement(strings[1]);
            parameters.writeToNode(paramNode, false, false);
            element.appendChild(paramNode);
        }
        catch(Exception e) {
            // The exception is recorded and then rethrown, so the caller still sees the failure.
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public void readXml(Element element)
        throws Exception
    {
        try {
            // The tree is cleared first so values absent from the XML do not carry over. If no
            // matching child exists, the tree stays empty and onReadComplete still runs.
            parameters.clear();
        	Element node = Tools_XML.getChildWithTagName(element, strings[1], false);
            if (node != null)
                parameters.readFromNode(node);
            onReadComplete();
        }
        catch(Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Hook that runs after parameters load; by default it does nothing. It is skipped when reading
     * throws before it is reached.
     */
    protected void onReadComplete()
    {
    }
    
    public static int createdCount = 0;
    
    private static final String[] strings = decode(new String[] {
        "", ""
    });

    /**
     * Reverses the XOR encoding of the string table.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int idx = 0; idx < chars.length; idx++) {
                int key;
                switch (idx % 5) {
                    case 0: key = 120; break;
                    case 1: key = 58; break;
                    case 2: key = 116; break;
                    case 3: key = 11; break;
                    default: key = 58; break;
                }
                chars[idx] = (char)(chars[idx] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

}
