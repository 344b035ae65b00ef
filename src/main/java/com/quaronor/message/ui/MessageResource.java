package com.quaronor.message.ui;

import com.quaronor.message.Message;
import com.quaronor.message.MessageCode;
import com.quaronor.util.system.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * MessageResource provides a single point for the look-ups of Messages
 */
public class MessageResource {
    private static final String UNDEFINED = "Undefined";
    private static final String COMMON_MESSAGES_PREFIX = "Common";
    private static final String MESSAGE_FILE_SUFFIX = "Messages";
    /**
     * Created eagerly. Until init runs, the map is empty and every coded message decodes as
     * Undefined.
     */
    private static MessageResource instance = new MessageResource();

    /**
     * One flat map for every bundle, so a key loaded later replaces the same key from an earlier
     * bundle.
     */
    private final HashMap messages = new HashMap();
    private final List loadedBundles = new ArrayList(5);

    private MessageResource() {
    }

    /**
     * Look up the text of a coded message, or use the message's own text if not coded,
     * and apply parameter substitution.
     * If no text is found return UNDEFINED
     */
    public String decodeMessage(Message message) {
        String messageText = null;

        if (message.isCoded()) {
            messageText = getMessage(message.getCode());
        } else
            messageText = message.getMessageText();

        // Missing text gives Undefined, and no argument formatting is attempted.
        if (messageText == null) {
            return (UNDEFINED);
        } else {
            if (message.getMessageArgs() == null) {
                return messageText;
            } else {
                // MessageFormat rules apply: {0}, {1} take arguments by position, and a single
                // quote in the text starts a quoted section.
                return (new MessageFormat(messageText).format(message.getMessageArgs()));
            }
        }

    }

    private String getMessage(MessageCode key) {
        return (getMessage(key.getCode()));
    }

    private String getMessage(String keyString) {
        return (String)messages.get(keyString);
    }

    public void init(String applicationKeys) {
        // The Common bundle is loaded first, so application bundles override any keys they share
        // with it.
        initFor(COMMON_MESSAGES_PREFIX);
        if (applicationKeys != null) {
            // Example: "Order, Stock" loads conf/OrderMessages and then conf/StockMessages, after
            // conf/CommonMessages. Tokens are trimmed.
            StringTokenizer tokenizer = new StringTokenizer(applicationKeys, ",");
            while (tokenizer.hasMoreTokens()) {
                String target = tokenizer.nextToken();
                if (target != null) {
                    initFor(target.trim());
                }
            }
        }
    }

    public static void main(String[] args) {
        MessageResource.getInstance().init(null);
    }

    private void initFor(String prefix) {
        String fileName = "conf/" + prefix + MESSAGE_FILE_SUFFIX;

        // Each bundle is loaded at most once, so repeated init calls add nothing.
        if (!loadedBundles.contains(fileName)) {
            ResourceBundle bundle = null;
            try {
                bundle = PropertyResourceBundle.getBundle(fileName);
            } catch (MissingResourceException e) {
                Log.error(this, "Unable to resolve file: " + fileName + " EXCEPTION: " + e);
                // A missing bundle is not recorded as loaded, so a later init tries it again.
                return;
            }

            String key = null;
            for (Enumeration e = bundle.getKeys(); e.hasMoreElements();) {
                key = (String)e.nextElement();
                if (messages.get(key) != null) {
                    Log.warn(this, "Duplicate Message Key Found: " + key);
                }
                // The duplicate is only warned about; the later value still wins.
                messages.put(key, bundle.getString(key));
            }
            Log.info(this, "Message File Loaded: " + fileName);
            loadedBundles.add(fileName);
        }
    }

    public static MessageResource getInstance() {
        return instance;
    }

    /**
     * Get the "Invalid Data" message for given field.
     *
     * Currently uses the Field class name to find the appropriate message.
     * Searches for the message using the subclass first, and subsequent superclasses if a
     * message can't be found first.
     *
     */
    public String getFieldValidationMessage(Object field) {
        String messageText = null;
        Class clazz = field.getClass();

        // Walks up the class chain and returns null if no class in it has a message.
        while ((messageText == null) && (clazz != null)) {
            String code = getMessageCode(clazz);
            messageText = getMessage(code);
            if (messageText == null)
                clazz = clazz.getSuperclass();
        }

        return messageText;
    }

    /**
     * Message code built from the simple class name.
     */
    private String getMessageCode(Class clazz) {
        String codeSuffix = clazz.getName();
        // Example: com.quaronor.x.QtyField gives suffix QtyField, so the key is
        // com.quaronor.message.MessageCode.QtyField.
        codeSuffix = codeSuffix.substring(codeSuffix.lastIndexOf('.') + 1);
        return (MessageCode.getCode(codeSuffix));
    }
}
