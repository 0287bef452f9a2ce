package com.valvinia.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies, so a screen can change a copy of a bean and keep its own.
 */
public class ObjectCopyUtil {

    /** A Parcelable is copied through a Parcel, a Serializable through serialization. */
    @SuppressWarnings("unchecked")
    public static <T> T copyObj(T source) throws Exception {
        if (source instanceof Parcelable) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeParcelable((Parcelable) source, 0);
                parcel.setDataPosition(0);
                return (T) parcel.readParcelable(source.getClass().getClassLoader());
            } finally {
                parcel.recycle();
            }
        }
        if (source instanceof Serializable) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(source);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        }
        throw new IllegalArgumentException("can't copy " + source);
    }
}
