package components

/**
 * A marker type for the container that a factory reads its components from.
 */
interface DependencyContainer

interface InstanceFactory {
    fun getComponents(container: DependencyContainer): Any
}
