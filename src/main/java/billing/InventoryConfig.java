package billing;

/**
 * The billing configuration a task executor hands to each task it runs.
 */
public interface InventoryConfig {
}
