/*
 * Holds shared object pools of solver rows and variables, each created with 256, plus a 32-slot
 * layer variable array.
 */
package unnamed;

public class CacheHolder {
    // Caching
    public ObjectPool4<SolverRow> gradientCache = new ObjectPool<>(256);
    public ObjectPool4<SolverRow> radialCache = new ObjectPool<>(256);
    public ObjectPool4<SolverVariable> layerCache = new ObjectPool<>(256);
    public SolverVariable[] layers = new SolverVariable[32];
}
