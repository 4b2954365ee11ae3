/*
 * Only Action_None exists, so every request carries the same code.
 */
package org.garrivo.sdk;

/** What a request is for; the callbacks carry it so a reply can be told apart. */
public enum NetActionCode {
    Action_None
}
