package com.quaronor.message.ui;

import com.quaronor.core.mvc.ui.FieldMap;
import com.quaronor.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An aggregator of Messages for use by UI
 * keyed by fieldType+index
 * This is just a collection, translation and formatting of the messages occurs when added
 */
public class MessageList {
    /**
     * Maps each key (field key plus index, or DEFAULT) to a list of decoded message strings, not
     * Message objects.
     */
    HashMap msgList = new HashMap();

    private final static String DEFAULT_MESSAGES_KEY = "DEFAULT";

    /**
     * Construct an empty MessageList
     */
    public MessageList() {
    }

    /**
     * Construct with initial values of List of Message
     */
    public MessageList(List messages) {
        add(messages);
    }

    /**
     * Construct with initial values of array of Message
     */
    public MessageList(Message[] messages) {
        add(messages);
    }

    /**
     * add a Message and translate, format etc as per MessageResource
     * to internal list
     */
    public void add(Message message) {
        if (message != null) {
            String[] keys = constructKeys(message);
            List list = getOrCreateList(keys[0]);
            // The text is decoded once, here, so bundles loaded later do not change messages
            // already added.
            list.add(MessageResource.getInstance().decodeMessage(message));

            // remaining keys only get an (empty) list so the fields show as in error
            for (int i = 1; i < keys.length; i++) {
                // Only the first key gets the text. The others get a list, possibly empty, and
                // that alone makes isFieldInError true for them.
                list = getOrCreateList(keys[i]);
                //TODO track multiple entries here
            }
        }
    }

    /**
     * add all elements in list which are assignable from Message
     */
    public void add(List msgs) {
        if (msgs != null) {
            Iterator iterator = msgs.iterator();
            for (; iterator.hasNext();) {
                add((Message)iterator.next());
            }
        }
    }

    /**
     * add all elements in array of Message
     */
    public void add(Message[] msgs) {
        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                // Null entries are skipped by add(Message).
                add(msgs[i]);
            }
        }
    }

    /**
     * Get a list of Messages associated with Field of fieldType without an index.
     * Note List element may be null for none found and should be tested for.
     * If this is a non-null then there is a message for that field.
     */
    public List get(String fieldType) {
        // Uses a key with no index, so it only finds messages that were added with a null field
        // index.
        return (List)msgList.get(constructKey(fieldType, null));
    }

    /**
     * Get a list of Messages associated with Field of fieldType and index
     * Note List element may be null for none found and should be tested for.
     * If this is a non-null then there is a message for that field.
     */
    public List get(String fieldType, Integer index) {
        return (List)msgList.get(constructKey(fieldType, index));
    }

    /**
     * Convenience for (get(fieldType, index) != null)
     */
    public boolean isFieldInError(String fieldType, Integer index) {
        // True even when the list is empty, as for the second and later field types of one
        // message.
        return (get(fieldType, index) != null);
    }

    /**
     * Get all messages which were not associated with a field
     */
    public List getDefaultMessages() {
        return (List)msgList.get(DEFAULT_MESSAGES_KEY);
    }

    /**
     * Is the list empty (no messages exist)
     */
    public boolean isEmpty() {
        return msgList.isEmpty();
    }

    /**
     * for each element in fieldType array, place a message in the bucket
     * determined by combination fType/index
     */
    private static String[] constructKeys(Message message) {
        Class[] fieldTypes = message.getFieldTypes();

        // Messages with no field types, or an empty array, all go to the DEFAULT bucket.
        if ((fieldTypes == null) || (fieldTypes.length <= 0)) {
            return new String[]{DEFAULT_MESSAGES_KEY};
        } else {
            String[] result = new String[fieldTypes.length];
            for (int i = 0; i < fieldTypes.length; i++) {
                Class fieldType = fieldTypes[i];
                // Every field type of the message is paired with the message's single index.
                result[i] = constructKey(FieldMap.DefaultFieldMap.getKey(fieldType), message.getFieldIndex());
            }
            return result;
        }
    }

    /**
     * construct combination  key
     */
    private static String constructKey(String fieldType, Integer fieldIndex) {
        if (fieldType != null) {
            // Example: field key "qty" with index 3 gives "qty3"; with a null index it gives just
            // "qty".
            String indexString = (fieldIndex == null)? "": String.valueOf(fieldIndex);
            return String.valueOf(fieldType) + indexString;
        } else
            return DEFAULT_MESSAGES_KEY;
    }

    /**
     * return non-null (possibly empty) list from msgList for key
     */
    private List getOrCreateList(String key) {
        List list = (List)msgList.get(key);
        if (list == null) {
            // Created empty on purpose, since an existing key is what marks a field as in error.
            list = new ArrayList(2);
            msgList.put(key, list);
        }
        return list;
    }
}
