// Stand-in for JavaStruct's error (struct.StructException): a struct that can't be packed or unpacked.
package struct;

public class StructException extends Exception {
    public StructException(String message, Throwable cause) {
        super(message, cause);
    }
}
