// Stand-in for the shrunk task type (centop.c.b.a.g.h, a Task-like result) handed to completion listeners.
package centop.c.b.a.g;

public class h<TResult> {
}
