package core;

/**
 * A component; ssl.Connection extends it and uses none of its members.
 */
public interface Component {
}
