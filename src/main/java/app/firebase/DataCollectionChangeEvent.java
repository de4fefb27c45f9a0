package app.firebase;

/**
 * Published when the app's data-collection setting changes.
 */
public class DataCollectionChangeEvent
{
}
