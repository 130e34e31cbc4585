// Stand-in for the shrunk completion listener (centop.c.b.a.g.c, an OnCompleteListener): a(task) is called when the task ends.
package centop.c.b.a.g;

public interface c<TResult> {
    void a(h<TResult> task);
}
