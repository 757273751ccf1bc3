/*
 * Writes DemoPlugin's class file into a temporary jar, loads the class from it through
 * PluginClassLoader, builds an instance as an IPlugin and prints its name and the simple class
 * name of the loader that defined it. It then shows a RegistrationDlg in a dialog on the Swing
 * event thread and ends the JVM three seconds later.
 */
import com.SoldeBex.Application.InfoCookie;
import com.SoldeBex.Application.RegistrationDlg;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Plugins.IPlugin;
import com.SoldeBex.Plugins.IPluginConfigService;
import com.SoldeBex.Plugins.PluginClassLoader;
import com.SoldeBex.Project.ISeismicProject;
import com.SoldeBex.Seismic.ISeismicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** The library's unused surface: a plugin jar loaded through PluginClassLoader, RegistrationDlg in a window. */
public class LibraryDemo
{
    public static void main(String[] args) throws Exception
    {
        File jar = File.createTempFile("demo-plugin", ".jar");
        // The jar is removed when the JVM exits normally, and this includes the System.exit from
        // the timer.
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
             InputStream in = LibraryDemo.class.getClassLoader().getResourceAsStream("DemoPlugin.class")) {
            out.putNextEntry(new JarEntry("DemoPlugin.class"));
            in.transferTo(out);
        }
        PluginClassLoader loader = new PluginClassLoader(jar.toURI().toURL());
        // true runs static initialization. The cast works only if the IPlugin this class
        // implements is the same Class object as the caller's, which means it must come from a
        // loader both of them share.
        IPlugin plugin = (IPlugin) Class.forName("DemoPlugin", true, loader).getDeclaredConstructor().newInstance();
        // The printed loader name shows which loader actually defined the class. DemoPlugin is
        // also on the parent classpath, so a parent-first lookup would show the application loader
        // here.
        System.out.println(plugin.pluginName() + " loaded from " + jar.getName() + " by " + plugin.getClass().getClassLoader().getClass().getSimpleName());

        // The Swing components are created and shown on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JDialog window = new JDialog();
            window.add(new RegistrationDlg(new InfoCookie()));
            window.pack();
            window.setVisible(true);
            // javax.swing.Timer fires on the event thread after 3000 ms. System.exit ends the JVM
            // while the dialog is still open, so the first firing is the only one.
            new Timer(3000, e -> System.exit(0)).start();
        });
    }
}

/** A plugin that imports nothing; only its name is asked for. */
public class DemoPlugin implements IPlugin
{
    /**
     * Only the name carries a value. The other methods return false, 0, null, an empty string or
     * their argument, or do nothing.
     */
    public String pluginName() { return "DemoPlugin"; }
    public void openProject(String projectPath) {}
    public boolean importFBP() { return false; }
    public boolean allTracesRead() { return true; }
    public boolean populateDictionary(boolean forSequence) { return false; }
    public void openDataset(String path) {}
    public void closeDataset(String path) {}
    public long readEnsemble(Ensemble ensemble) { return 0; }
    public void prepareForImport(ArrayList<String> paths) {}
    public boolean checkFile(String path) { return false; }
    public boolean quickCheckFile(String path) { return false; }
    public long getFileTraceCount(String path) { return 0; }
    public String getImportFileType() { return ""; }
    public String getImportFileLabel() { return ""; }
    public String getFileParentPath(String folderPath) { return folderPath; }
    public EnsembleHeaderDictionary getDictionary() { return null; }
    public void printTest() {}
    public ISeismicFile getSeismicFile(String path) { return null; }
    public ISeismicProject getSeismicProject() { return null; }
    /**
     * A new empty list, not null, for callers that iterate over the workers.
     */
    public ArrayList<EnsembleWorker_Base> getEnsembleWorkerList() { return new ArrayList<>(); }
    public void addFBPTraceHeaderValues(Ensemble ensemble) {}
    public int getIndexShotLine() { return 0; }
    public int getIndexReceiverLine() { return 0; }
    public Table_Memory getHeaderTable() { return null; }
    public void setConfigService(IPluginConfigService moduleConfig) {}
    public IPluginConfigService getConfigService() { return null; }
    public void resetTrackers() {}
    public boolean overrideDataFormat() { return false; }
    public DataType getDataType(String headerName) { return null; }
    public void addAdditionalHeadersToDictionary() {}
    public void addAdditionalHeader(String table, String header, String description) {}
}
