package com.meizu.flyme.remotecontrolphone.control.adbimpl.console;

/**
 * The text a shell connection has shown, handed to listeners that keep a console.
 */
public class ConsoleBuffer {
}
