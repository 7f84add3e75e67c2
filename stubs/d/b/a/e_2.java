// Stands in for the runtime-permission library's result callback (obfuscated d.b.a.e_2, not served).
package d.b.a;

import java.util.List;

public interface e_2 {
    /** Granted permissions; allGranted when every requested one was granted. */
    void b(List<String> permissions, boolean allGranted);

    /** Denied permissions; never when one of them was denied for good ("don't ask again"). */
    void a(List<String> permissions, boolean never);
}
