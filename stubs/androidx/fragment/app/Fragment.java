/* Stand-in for androidx.fragment (a Google AAR no registry serves): a fragment held by its manager. */
package androidx.fragment.app;

public class Fragment {
}
