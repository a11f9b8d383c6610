/*
 * Four constants: three numbered UNIVERSAL variants and ROKU, carrying no data.
 */
package com.gartavio.universal.remote.control.ai.utils.models;

public enum RemoteType {

    UNIVERSAL_1,
    UNIVERSAL_2,
    UNIVERSAL_3,
    ROKU,
}
