// Stands in for the SDK's DocConverter: a conversion job set up by attributes and run by start().
package com.activetree.common.conversion;

public interface DocConverter {
    int COMPRESSION_NONE = 1;
    int COMPRESSION_PACKBITS = 2;
    int COMPRESSION_GROUP3_1D = 3;
    int COMPRESSION_GROUP3_2D = 4;
    int COMPRESSION_GROUP4 = 5;
    int COMPRESSION_LZW = 6;
    int COMPRESSION_JPEG_TTN2 = 7;
    int COMPRESSION_DEFLATE = 8;

    void setAttribute(String name, Object value);

    void start();
}
