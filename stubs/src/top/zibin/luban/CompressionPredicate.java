// Stand-in for Luban (top.zibin.luban), written from this app's callers:
// decides per image path whether it is compressed (false: passed on unchanged).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
