// Stand-in for JavaStruct (struct.JavaStruct): packs the @StructField fields of a @StructClass object, in
// their order, to big-endian bytes, and fills them back from bytes. Fields are primitives, arrays of them
// (packed at their length) or nested struct objects.
package struct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JavaStruct {

    /**
     * Always big-endian here, while JavaStruct can also pack and unpack in a chosen ByteOrder.
     */
    public static byte[] pack(Object struct) throws StructException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), struct);
        } catch (Exception e) {
            throw new StructException("cannot pack " + struct, e);
        }
        return bytes.toByteArray();
    }

    public static void unpack(Object struct, byte[] data) throws StructException {
        try {
            read(new DataInputStream(new ByteArrayInputStream(data)), struct);
        } catch (Exception e) {
            throw new StructException("cannot unpack " + struct, e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        if (!type.isAnnotationPresent(StructClass.class)) {
            throw new IllegalArgumentException(type + " is not a @StructClass");
        }
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(StructField.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getAnnotation(StructField.class).order() - b.getAnnotation(StructField.class).order();
            }
        });
        return fields;
    }

    private static void write(DataOutputStream out, Object struct) throws Exception {
        for (Field field : fields(struct.getClass())) {
            writeValue(out, field.getType(), field.get(struct));
        }
    }

    private static void writeValue(DataOutputStream out, Class<?> type, Object value) throws Exception {
        if (type == byte.class) {
            out.writeByte((Byte) value);
        } else if (type == boolean.class) {
            out.writeBoolean((Boolean) value);
        } else if (type == short.class) {
            out.writeShort((Short) value);
        } else if (type == char.class) {
            out.writeChar((Character) value);
        } else if (type == int.class) {
            out.writeInt((Integer) value);
        } else if (type == long.class) {
            out.writeLong((Long) value);
        } else if (type == float.class) {
            out.writeFloat((Float) value);
        } else if (type == double.class) {
            out.writeDouble((Double) value);
        } else if (type.isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                writeValue(out, type.getComponentType(), Array.get(value, i));
            }
        } else {
            write(out, value);
        }
    }

    private static void read(DataInputStream in, Object struct) throws Exception {
        for (Field field : fields(struct.getClass())) {
            Class<?> type = field.getType();
            // An array field keeps the length it already has, so it must be allocated before
            // unpack; JavaStruct can also take the length from an @ArrayLengthMarker field.
            if (type.isArray()) {
                Object array = field.get(struct);
                for (int i = 0; i < Array.getLength(array); i++) {
                    Array.set(array, i, readValue(in, type.getComponentType(), Array.get(array, i)));
                }
            } else {
                field.set(struct, readValue(in, type, field.get(struct)));
            }
        }
    }

    private static Object readValue(DataInputStream in, Class<?> type, Object current) throws Exception {
        if (type == byte.class) {
            return in.readByte();
        } else if (type == boolean.class) {
            return in.readBoolean();
        } else if (type == short.class) {
            return in.readShort();
        } else if (type == char.class) {
            return in.readChar();
        } else if (type == int.class) {
            return in.readInt();
        } else if (type == long.class) {
            return in.readLong();
        } else if (type == float.class) {
            return in.readFloat();
        } else if (type == double.class) {
            return in.readDouble();
        }
        Object nested = current != null ? current : type.getDeclaredConstructor().newInstance();
        read(in, nested);
        return nested;
    }
}
