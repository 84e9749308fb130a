/*
 * Kinds of struggle a throw can demand of its target, sent by name over the network.
 */
package norlatia.cnpc_immersiveboss.throwing;

public enum StruggleMode {
    /** No struggle. */
    NONE,
    /** The difficulty is the number of jump presses needed. */
    MASH
}
