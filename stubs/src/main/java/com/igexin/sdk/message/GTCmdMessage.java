/*
 * Stand-in for the GeTui push SDK (not served by any registry): the result of a command, as GeTui
 * hands it to GTIntentService. This project only prints it.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
