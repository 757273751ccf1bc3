/*
 * Serializes a grid to a binary file in little-endian order: an eight-byte tag and version, two
 * block counts, an int block of node counts and field counts, a double block of origin, spacing
 * and angle, then four 3-D float volumes and three 2-D float layers. write owns the file and one
 * byte buffer sized for a full volume; the three static helpers fill that buffer from offset zero
 * and flush it, so each reuses the space the previous one wrote. A nonzero GridGeometry.abortFlag,
 * read once at the start of each method, cuts the writing short.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Grid File Writer
 */
public class GridFileWriter {
    /**
     * Packs one sizeX by sizeY layer as 4-byte floats with x varying fastest, then writes the
     * packed bytes in one call; the buffer must hold at least 4*sizeX*sizeY bytes. With the abort
     * value nonzero at entry, index stays 0 and nothing is written.
     */
    protected static void writeFloatLayer(RandomAccessFile output, float[][] layer,
            ByteBuffer bytes, int sizeX, int sizeY) throws Exception {
        int abort = GridGeometry.abortFlag;
        try {
            int index = 0;
            for (int y = 0; y < sizeY; ++y) {
                if (abort != 0) {
                    break;
                }
                for (int x = 0; x < sizeX; ++x) {
                    bytes.putFloat(index, layer[x][y]);
                    index += 4;
                    if (abort != 0) {
                        break;
                    }
                }
                if (abort != 0) {
                    break;
                }
            }
            output.write(bytes.array(), 0, index);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Same packing for a volume, z outermost and x innermost, so node (x,y,z) lands at byte 4*(x +
     * sizeX*(y + sizeY*z)); for a 10 by 20 by 5 grid, node (3,2,1) sits at 4*(3+10*(2+20*1)) =
     * 892.
     */
    protected static void writeFloatVolume(RandomAccessFile output, float[][][] volume,
            ByteBuffer bytes, int sizeX, int sizeY, int sizeZ) throws Exception {
        int abort = GridGeometry.abortFlag;
        try {
            int index = 0;
            for (int z = 0; z < sizeZ; ++z) {
                if (abort != 0) {
                    break;
                }
                for (int y = 0; y < sizeY; ++y) {
                    if (abort != 0) {
                        break;
                    }
                    for (int x = 0; x < sizeX; ++x) {
                        bytes.putFloat(index, volume[x][y][z]);
                        index += 4;
                        if (abort != 0) {
                            break;
                        }
                    }
                    if (abort != 0) {
                        break;
                    }
                }
                if (abort != 0) {
                    break;
                }
            }
            output.write(bytes.array(), 0, index);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Writes doubles in the same layout but narrows each to a float, so the file keeps 4 bytes per
     * node and each value drops to single precision.
     */
    protected static void writeDoubleVolume(RandomAccessFile output, double[][][] volume,
            ByteBuffer bytes, int sizeX, int sizeY, int sizeZ) throws Exception {
        int abort = GridGeometry.abortFlag;
        try {
            int index = 0;
            for (int z = 0; z < sizeZ; ++z) {
                if (abort != 0) {
                    break;
                }
                for (int y = 0; y < sizeY; ++y) {
                    if (abort != 0) {
                        break;
                    }
                    for (int x = 0; x < sizeX; ++x) {
                        bytes.putFloat(index, (float) volume[x][y][z]);
                        index += 4;
                        if (abort != 0) {
                            break;
                        }
                    }
                    if (abort != 0) {
                        break;
                    }
                }
                if (abort != 0) {
                    break;
                }
            }
            output.write(bytes.array(), 0, index);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void write(GridGeometry grid, String path) throws Exception {
        int abort = GridGeometry.abortFlag;
        RandomAccessFile output = null;
        try {
            output = new RandomAccessFile(path, strings[0]);

            int totalSizeX = grid.getNodeCountX();
            int totalSizeY = grid.getNodeCountY();
            int totalSizeZ = grid.getNodeCountZ();
            // The product is taken in long so large grids do not wrap before the limit check.
            long allocationSize = (long)totalSizeX * totalSizeY * totalSizeZ;
            // Long.compare gives a positive result only when the node count exceeds 500,000,000;
            // that cap keeps the byte count in int range, since 4 * 500,000,000 = 2,000,000,000 is
            // below 2,147,483,647.
            int bufferSize = Long.compare(allocationSize, 500000000L);
            if (abort == 0) {
                if (bufferSize > 0) {
                    throw new Exception(strings[1]);
                }
                // Example: a 200 by 200 by 100 grid has 4,000,000 nodes and gets a 16,000,000-byte
                // buffer.
                bufferSize = (int)(4L * allocationSize);
            }

            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int headerVersion = 1000;
            // Absolute puts leave the buffer position at zero, so each later block overwrites
            // these same leading bytes before its own write.
            buffer.putInt(0, 2003004);
            buffer.putInt(4, headerVersion);
            output.write(buffer.array(), 0, 8);

            if (abort == 0) {
                if (headerVersion == 1000) {
                    // Records how many ints and how many doubles the next two blocks hold, taken
                    // from the ordinal of each enum's Total entry.
                    buffer.putInt(0, GridIntIndex.gdi_Total.ordinal());
                    buffer.putInt(4, GridDoubleIndex.gdd_Total.ordinal());
                    output.write(buffer.array(), 0, 8);

                    // Each int goes at 4 times its enum ordinal, so the block order follows
                    // GridIntIndex; the counts 4 and 3 match the four volume and three layer
                    // writes below.
                    buffer.putInt(4 * GridIntIndex.gdi_NodeCountX.ordinal(), totalSizeX);
                    buffer.putInt(4 * GridIntIndex.gdi_NodeCountY.ordinal(), totalSizeY);
                    buffer.putInt(4 * GridIntIndex.gdi_NodeCountZ.ordinal(), totalSizeZ);
                    buffer.putInt(4 * GridIntIndex.gdi_VolumeCount.ordinal(), 4);
                    buffer.putInt(4 * GridIntIndex.gdi_MembraneCount.ordinal(), 3);
                    output.write(buffer.array(), 0, 4 * GridIntIndex.gdi_Total.ordinal());

                    buffer.putDouble(8 * GridDoubleIndex.gdd_OriginX.ordinal(), grid.getOriginX());
                    buffer.putDouble(8 * GridDoubleIndex.gdd_OriginY.ordinal(), grid.getOriginY());
                    buffer.putDouble(8 * GridDoubleIndex.gdd_OriginZ.ordinal(), grid.getOriginZ());
                    buffer.putDouble(8 * GridDoubleIndex.gdd_NodeSpacingX.ordinal(), grid.getNodeSpacing());
                    buffer.putDouble(8 * GridDoubleIndex.gdd_NodeSpacingY.ordinal(), grid.getNodeSpacing());
                    buffer.putDouble(8 * GridDoubleIndex.gdd_NodeSpacingZ.ordinal(), grid.getNodeSpacingZ());
                    buffer.putDouble(8 * GridDoubleIndex.gdd_Angle.ordinal(), grid.getAngle());
                    output.write(buffer.array(), 0, 8 * GridDoubleIndex.gdd_Total.ordinal());

                    // Volumes must follow the double block and precede the layers, in this order,
                    // since no marker in the file says where each starts.
                    writeFloatVolume(output, grid.getFirstVolume(), buffer, totalSizeX, totalSizeY, totalSizeZ);
                    writeFloatVolume(output, grid.getSecondVolume(), buffer, totalSizeX, totalSizeY, totalSizeZ);
                    writeFloatVolume(output, grid.getThirdVolume(), buffer, totalSizeX, totalSizeY, totalSizeZ);
                    writeFloatVolume(output, grid.getFourthVolume(), buffer, totalSizeX, totalSizeY, totalSizeZ);

                    writeFloatLayer(output, grid.getFirstMembrane(), buffer, totalSizeX, totalSizeY);
                    writeFloatLayer(output, grid.getSecondMembrane(), buffer, totalSizeX, totalSizeY);
                    writeFloatLayer(output, grid.getThirdMembrane(), buffer, totalSizeX, totalSizeY);
                }
            }
            // Drops the reference to a buffer that can reach 2,000,000,000 bytes and asks the
            // runtime for a collection.
            buffer = null;
            System.gc();
        } catch (Exception e) {
            // The stack trace is printed and the exception rethrown, so callers still see the
            // failure; finally then closes the file on both paths.
            e.printStackTrace();
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        // Runs the decode loop twice: the first pass, with dataIndex -1, fills slot 0, then the
        // loop switches to slot 1 with dataIndex 0, and that second pass stops because its type is
        // 0.
        String[] decoded = new String[2];
        int keyIndex = 0;
        String encoded = "";
        int dataIndex = -1;

        while (true) {
            int stringType = dataIndex;
            char[] data = encoded.toCharArray();
            for (int dataCount = 0; dataCount < data.length; dataCount++) {
                int keyValue;
                // Each character is combined with one of five key values picked by its position
                // mod 5, so positions 0, 5 and 10 share a key.
                switch (dataCount % 5) {
                    case 0:
                        keyValue = 'k';
                        break;
                    case 1:
                        keyValue = '5';
                        break;
                    case 2:
                        keyValue = '{';
                        break;
                    case 3:
                        keyValue = 'F';
                        break;
                    default:
                        keyValue = ';';
                        break;
                }
                data[dataCount] = (char) (data[dataCount] ^ keyValue);
            }
            String stringValue = new String(data).intern();
            decoded[keyIndex] = stringValue;

            if (stringType == 0) {
                break;
            }
            keyIndex = 1;
            encoded = "";
            dataIndex = 0;
        }
        strings = decoded;
    }
}
