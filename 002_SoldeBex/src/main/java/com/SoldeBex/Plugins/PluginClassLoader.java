/*
 * Loads one plugin from a single jar file. The jar URL is this loader's only search path, and the
 * loader of this class is its parent. loadPlugin picks a class entry by filtering entry names
 * against a decoded string table, then loads that class and builds it through its no-argument
 * constructor. The result is returned only if it implements IPlugin. Any exception is passed to
 * ExceptionMonitor and gives null.
 */
package com.SoldeBex.Plugins;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.BrasaLin.JarEntryNames;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PluginClassLoader extends URLClassLoader
{
    protected URL m_url;
    /**
     * This begins as the raw URL path and is replaced by its decoded form in loadPlugin.
     */
    protected String m_path;
    /**
     * This holds the chosen jar entry name, which is then trimmed before the class is loaded.
     */
    protected String m_className = "";

    //XOR-encoded string table, decoded once when the class is loaded
    private static final String[] STRINGS;

    static
    {
        // The table is built once, in the static initialiser, before any constructor or loadPlugin
        // call can read STRINGS.
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            STRINGS[i] = decode(encoded[i]);
    }

    /**
     * Each character is XORed with a key picked by its position modulo 5, so positions 0, 5 and 10
     * share one key; position 7 gives 7 % 5 = 2, which uses key 62. Running the function twice
     * returns the input. The result is interned.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 110; break;
                case 1: key = 67; break;
                case 2: key = 62; break;
                case 3: key = 120; break;
                default: key = 82; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PluginClassLoader(URL url)
    {
        // Because lookups go to the parent first, IPlugin resolves to the same Class object the
        // host uses, which the instanceof check below depends on.
        super(new URL[]{url}, PluginClassLoader.class.getClassLoader());
        m_url = url;
        m_path = m_url.getPath();
    }

    public IPlugin loadPlugin() {
        try {
            // Percent escapes in the URL path, such as %20 for a space, are decoded here; JarFile
            // needs a plain file-system path.
            m_path = URLDecoder.decode(m_path, STRINGS[5]);

            JarFile myJar = new JarFile(m_path);
            Enumeration<JarEntry> enumerator = myJar.entries();

            //every entry is checked; the last matching one is used
            while (enumerator.hasMoreElements())
            {
                JarEntry entry = enumerator.nextElement();
                String name = entry.getName();

                // An entry is a candidate only if it lacks one substring, ends with the required
                // suffix and contains at least one of four other substrings.
                if (!name.contains(STRINGS[2])
                        && name.endsWith(STRINGS[7])
                        && (name.contains(STRINGS[3])
                            || name.contains(STRINGS[6])
                            || name.contains(STRINGS[4])
                            || name.contains(STRINGS[9]))
                        )
                {
                    m_className = name;
                }
            }
            // The jar is closed before the class is loaded; loading then goes through this
            // URLClassLoader's own access to the URL.
            myJar.close();

            // The last six characters are dropped. If no entry matched, m_className is still
            // empty, so substring throws and the catch returns null.
            m_className = m_className.substring(0, m_className.length() - 6);
            m_className = m_className.replace("", "");

            // The name is resolved through this loader, and initialisation is requested, so the
            // class's static initialisers run here.
            Class<?> loadedMyClass = Class.forName(JarEntryNames.toClassName(m_className), true, this);

            if (loadedMyClass == null)
                return null;

            System.out.println(STRINGS[0] + loadedMyClass.getCanonicalName());

            // The class needs an accessible no-argument constructor; otherwise an exception goes
            // to the catch block.
            Object plugin = loadedMyClass.newInstance();

            System.out.println(STRINGS[8] + IPlugin.class.getName());

            // A class that does not implement IPlugin is still created, then dropped after the
            // message below.
            if (plugin instanceof IPlugin)
                return (IPlugin)plugin;

            System.out.println(STRINGS[1]);

            return null;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
}
