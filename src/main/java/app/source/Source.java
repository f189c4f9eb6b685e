/*
 * Declares a primary Task and a Task selected by a boolean flag.
 */
package app.source;

import com.google.android.gms.tasks.Task;

public interface Source {

  Task getPrimary();

  Task getFor(boolean enable);
}
