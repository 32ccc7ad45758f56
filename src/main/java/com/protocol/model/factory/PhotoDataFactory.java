package com.protocol.model.factory;

import com.google.protobuf.ByteString;
import com.proto.model.FileType;
import com.proto.model.PhotoInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Builds the PhotoInfo that carries a saved JPEG picture in a post. */
public class PhotoDataFactory {
    public static PhotoInfo create(int index, File file, int width, int height) throws IOException {
        return PhotoInfo.newBuilder().setData(ByteString.copyFrom(Files.readAllBytes(file.toPath())))
                .setFileType(FileType.FT_JPG).setWidth(width).setHeight(height).setIndex(index).build();
    }
}
