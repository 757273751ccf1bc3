package com.BrasaLin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sample volumes of a project: the SEG-Y files in its folder, named by file name.
 */
public class VolumeRegistry {
    public VolumeRegistry(String directory) {
        this.directory = directory;
    }

    /** The file names of the volumes, in order. */
    public List<String> volumeNames() {
        ArrayList<String> names = new ArrayList<String>();
        String[] files = new File(directory).list((dir, name) -> name.toLowerCase().endsWith(".sgy") || name.toLowerCase().endsWith(".segy"));
        if (files != null) {
            Arrays.sort(files);
            names.addAll(Arrays.asList(files));
        }
        return names;
    }

    /** Reads the volume of that name. */
    public VolumeData volume(String name) throws Exception {
        return new VolumeData(new File(directory, name).getPath());
    }

    protected final String directory;
}
