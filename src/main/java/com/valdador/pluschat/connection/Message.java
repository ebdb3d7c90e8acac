package com.valdador.pluschat.connection;

import com.valdador.pluschat.util.ChatConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Wiadomość czatu z datą jej utworzenia.
 */
public class Message {

    /**
     * The text is kept as given; the date is fixed when the message is built.
     */
    private String message;
    private Date date;

    public Message(String message) {
        this.message = message;
        this.date = new Date();
    }

    public String getMessage() {
        return message;
    }

    public String getDateFormatted() {
        // A new SimpleDateFormat on each call, because that class is not safe to share between
        // threads.
        return new SimpleDateFormat(ChatConstants.DATETIME_FORMAT).format(date);
    }

    /**
     * Only the time for a message of today, the date and time otherwise.
     */
    public String getDateOrTimeFormatted() {
        // isSameDay compares calendar days in the default time zone, so a message from before
        // midnight shows its full date after midnight.
        if (DateUtils.isSameDay(date, new Date())) {
            return new SimpleDateFormat(ChatConstants.ONLYTIME_FORMAT).format(date);
        }
        return getDateFormatted();
    }
}
