/*
 * Declares a class with no fields or methods.
 */
package lt.galtabex.floodgaterelink.commands;

public class UnrelinkCommand {
}
