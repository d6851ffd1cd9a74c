/*
 * Stand-in for the Wireless Messaging API (JSR-120) interface of the same name, which MicroEmulator
 * 2.0.4 lacks and no registry serves: only the members the program calls (none).
 */
package javax.wireless.messaging;

public interface Message {
}
