/*
 * Two user roles, BASIC and ADMIN, with no attached data or behaviour.
 */
package org.velvirix.app.callbacks;

public enum  UserRole {

    BASIC,

    ADMIN

}
