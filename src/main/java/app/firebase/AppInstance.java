/*
 * Holds an app's name and its data-collection default. isDefaultApp compares the name exactly, so
 * null or any other name is not the default app.
 */
package app.firebase;

/**
 * One configured app: the default one is named "[DEFAULT]".
 */
public class AppInstance
{
    private final String name;
    private final boolean dataCollectionDefaultEnabled;

    public AppInstance(String name, boolean dataCollectionDefaultEnabled)
    {
        this.name = name;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean isDefaultApp()
    {
        return "[DEFAULT]".equals(name);
    }

    public boolean isDataCollectionDefaultEnabled()
    {
        return dataCollectionDefaultEnabled;
    }
}
