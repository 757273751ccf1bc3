/*
 * Settings are loaded lazily the first time they are asked for and are saved only on request. Each
 * project-type path is created on disk each time it is asked for.
 */
package com.SoldeBex.Shared;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.io.File;

// Application-wide state: the window manager, the user settings kept in the
// application folder under the user's home directory, and the project folders.
// The application folder can be moved with -Dbrasalin.home=<dir>.
public class SharedApplicationData
{
    private static final String HOME_PROPERTY = "brasalin.home";
    private static final String APP_FOLDER = ".BrasaLin";
    private static final String SETTINGS_FILE = "settings.xml";
    private static final String ECHOS_USER_KEY = "EchosUser";

    private static final SharedApplicationData instance = new SharedApplicationData();

    /**
     * Static rather than per instance, so it is read without going through singleton.
     */
    public static boolean ExpertMode = false;

    public String SharedString = "";

    protected IComponentManager componentManager;
    protected ParameterTree parameterTree;

    private SharedApplicationData()
    {
    }

    public static SharedApplicationData singleton()
    {
        return instance;
    }

    public IComponentManager getComponentManager()
    {
        return this.componentManager;
    }

    public void setComponentManager(IComponentManager componentManager)
    {
        this.componentManager = componentManager;
    }

    public String homeDirectory()
    {
        String home = System.getProperty(HOME_PROPERTY);
        // The property is read on each call, and an empty value counts as unset; by default the
        // folder is .BrasaLin under user.home.
        if (home == null || home.isEmpty()) {
            home = System.getProperty("user.home") + File.separator + APP_FOLDER;
        }
        return home;
    }

    public synchronized ParameterTree getParameterTree()
    {
        // Loaded once; later changes to the file on disk are not seen. When the file is missing,
        // an empty tree is used.
        if (this.parameterTree == null) {
            this.parameterTree = new ParameterTree();
            File file = new File(homeDirectory(), SETTINGS_FILE);
            if (file.isFile()) {
                this.parameterTree.read(file.getPath());
            }
        }
        return this.parameterTree;
    }

    public synchronized void saveParameterTree()
    {
        try {
            File home = new File(homeDirectory());
            // The folder is created first, so saving works on the first run; a failure goes to
            // ExceptionMonitor rather than being thrown.
            home.mkdirs();
            getParameterTree().save(new File(home, SETTINGS_FILE).getPath());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // The Echos user name, or "" when none has been stored yet.
    public String getEchosUser()
    {
        // The first call also loads the settings file.
        return getParameterTree().string_get(ECHOS_USER_KEY, "");
    }

    public static String staticsProjectPath()
    {
        return projectPath("Statics");
    }

    public static String avoProjectPath()
    {
        return projectPath("AVO");
    }

    public static String velocityProjectPath()
    {
        return projectPath("Velocity");
    }

    public static String geometryProjectPath()
    {
        return projectPath("Geometry");
    }

    public static String residualProjectPath()
    {
        return projectPath("Residual");
    }

    // The folder for one project type, created if it does not exist yet.
    private static String projectPath(String folder)
    {
        // With the default home, "Statics" gives the path user.home/.BrasaLin/Statics; the result
        // of mkdirs is not checked.
        File dir = new File(instance.homeDirectory(), folder);
        dir.mkdirs();
        return dir.getPath();
    }
}
