/*
 * Callback contract for mount-related events: free-form messages; added, removed and changed
 * notices for observers and mounts; added and removed notices for templates; and directory changes
 * carrying both the old and the new template.
 */
package moe.shizuku.redirectstorage;

public interface MountEventListener {
    void onMessage(String message);
    void onObserverAdded(ObserverInfo observer);
    void onObserverRemoved(ObserverInfo observer);
    void onObserverChanged(ObserverInfo observer);

    void onMountAdded(SimpleMountInfo mountInfo);
    void onMountRemoved(SimpleMountInfo mountInfo);
    void onMountChanged(SimpleMountInfo mountInfo);

    void onTemplateAdded(MountDirsTemplate template);
    void onTemplateRemoved(MountDirsTemplate template);
    void onDirsChanged(MountDirsTemplate oldTemplate, MountDirsTemplate newTemplate);
}
