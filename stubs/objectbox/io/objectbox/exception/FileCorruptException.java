// Stand-in for ObjectBox on machines without its native library: a store whose files cannot be read.
package io.objectbox.exception;

public class FileCorruptException extends RuntimeException {
    public FileCorruptException(String message) {
        super(message);
    }
}
