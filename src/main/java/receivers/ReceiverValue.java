package receivers;

/**
 * The value a receiver parameter stands for.
 */
public interface ReceiverValue {
}
