package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.user.UserFinder;

/**
 * Stand-in for the host platform's finder factory.
 */
public class FinderFactory {

    public static UserFinder getUserFinder() {
        return new UserFinder();
    }
}
