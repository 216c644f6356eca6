/*
 * Declares the listener, reporter and dispatcher contracts that pass Plugin instances and slot
 * settings between components. It also defines AdSlot2, a slot description that can travel in a
 * Parcel and that decides through canLoad whether another item fits under its count limit.
 */
package com.lanveto.plugin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public interface Callbacks {

    interface StateListener {
        void onReady(Plugin plugin);

        void onLoad(Plugin plugin);

        void onShowing(Plugin plugin);

        void onHide(Plugin plugin);

        void onBegin(Plugin plugin);

        void onResume(Plugin plugin);

        void onPause(Plugin plugin);

        void onStop(Plugin plugin);

        void onFail(Plugin plugin, int errorCode, String errorMessage);

        void onCreate(Plugin plugin);

        void onResult(Plugin plugin, boolean result, int score, String message);
    }

    interface ViewListener {
        void onStart();

        void onEnd();

        void onClose();

        void onError(int errorCode, String errorMessage);

        void onItemClick(View view, String downloadId, int currentStatus);

        void onLoaded(Plugin plugin);

        boolean onTouch(View view, float x, float y);
    }

    interface Dispatcher {
        /**
         * The varargs overload lets a caller send extra values along with the slot.
         */
        void dispatch(AdSlot2 adSlot);

        void dispatch(AdSlot2 adSlot, Object... params);
    }

    final class AdSlot2 implements Parcelable {
        public static final Creator<AdSlot2> CREATOR = new Creator<AdSlot2>() {
            @Override
            public AdSlot2 createFromParcel(Parcel in) {
                return new AdSlot2(in);
            }

            @Override
            public AdSlot2[] newArray(int size) {
                return new AdSlot2[size];
            }
        };

        /**
         * Stored in the parcel as one byte, 1 or 0, and read back as true for any nonzero byte.
         */
        public boolean enabled;
        public int maxCount;
        public String key;
        public String url;
        public int type;
        public String tag;
        public int priority;
        public int weight;

        public AdSlot2() {
        }

        /**
         * Reads the parcelled fields in exactly the order writeToParcel writes them, so changing
         * one side without the other misaligns every later field.
         */
        protected AdSlot2(Parcel in) {
            enabled = in.readByte() != 0;
            maxCount = in.readInt();
            key = in.readString();
            url = in.readString();
            type = in.readInt();
        }

        /**
         * Returns false for a null slot, a disabled slot or an empty url. A null list counts as
         * nothing loaded. Otherwise the list size must stay below maxCount: with maxCount 2, a
         * list of 1 passes and a list of 2 fails.
         */
        public static boolean canLoad(AdSlot2 slot2, List list) {
            if (slot2 == null || !slot2.enabled || TextUtils.isEmpty(slot2.url)) return false;
            return list == null || list.size() < slot2.maxCount;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeByte(enabled ? (byte) 1 : (byte) 0);
            parcel.writeInt(maxCount);
            parcel.writeString(key);
            parcel.writeString(url);
            parcel.writeInt(type);
        }
    }

    interface Reporter {
        void onOpen();

        void onResult(boolean result);

        void onDuration(long second);

        void onError(int code, String message);

        void onClose();

        void onFinish();
    }
}
