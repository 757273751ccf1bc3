/*
 * Geometry tab module that takes its key, title and help text from a fixed string table and, on
 * construction, opens the geometry project named after the current project.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class GeometryModule extends ConflictTabbedPane implements ModuleDescriptor {

    /**
     * Index 1 is the key, index 2 the title, which is also the tab title passed to the base class,
     * and index 0 the help text.
     */
    private static final String[] STRINGS = new String[] {
        decode(""), // 0
        decode(""), // 1
        decode(""), // 2
    };

    // Strings are stored XOR-masked with a five-character key
    private static String decode(String encoded) {
        final int[] key = {44, 66, 56, 28, 107};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public String getKey() { return STRINGS[1]; }

    @Override
    public String getTitle() { return STRINGS[2]; }

    @Override
    public String getHelpText() { return STRINGS[0]; }
    
    @Override
    public boolean isEnabledByDefault() { return true; }

    public GeometryModule() {
        super(AppContext.getInstance().getDataSource(), STRINGS[2], TabContent.Geometry);
        try {
            // If checkProject rejects the module or opening the project throws, geometry stays
            // null (exceptions are only recorded), so code that uses it must allow for that.
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            geometry = new GeometryProject(AppContext.getInstance().getCurrentProjectName());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** The open project's geometry project, kept in its folder under the geometry projects' root. */
    protected GeometryProject geometry;

}
