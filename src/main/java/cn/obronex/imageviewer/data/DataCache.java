/*
 * Process-wide holder that lets one screen hand a value to another: a caller sets a field and a
 * later caller reads it back through the matching getter. Each field is a single plain reference,
 * null until first set and replaced by every later set, with no copying and no synchronization.
 * Several setters are aliases: setShow, setShowItem and setVideoData share one slot, and the three
 * loader setters share the gallery slot, so whichever was called last wins.
 */
package cn.obronex.imageviewer.data;

import cn.obronex.imageviewer.app.gallery.GalleryDataSource2;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.banner.ModulesResponse;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.vr.VrConfig;

import java.util.List;

public class DataCache {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final DataCache instance = new DataCache();

    private List<LocalPhoto> localPhotos;
    private List<LocalPhoto> secondaryPhotos;

    /**
     * Written by setVideoData, setShow and setShowItem alike.
     */
    private Show videoData;
    private Comic comicItem;
    private Chapter comicFilter;

    private List<Picture> vrItems;

    private ModulesResponse pageHome;
    private ModulesResponse sectionVideo;
    private ModulesResponse sectionComic;
    private ModulesResponse sectionBeauty;

    private LocalVideo localVideo;
    /**
     * Written by setGallery and its three loader aliases alike.
     */
    private GalleryDataSource2 gallery;

    private VrConfig vrConfig;

    /**
     * Private so the shared instance is the only one.
     */
    private DataCache() {}

    public static DataCache getInstance() {
        return instance;
    }

    public void setGallery(GalleryDataSource2 gallery) {
        this.gallery = gallery;
    }

    public void setLocalVideo(LocalVideo localVideo) {
        this.localVideo = localVideo;
    }

    public void setComicFilter(Chapter comicFilter) {
        this.comicFilter = comicFilter;
    }

    public void setComicItem(Comic comicItem) {
        this.comicItem = comicItem;
    }

    public void setPageHome(ModulesResponse pageHome) {
        this.pageHome = pageHome;
    }

    public void setVideoData(Show videoData) {
        this.videoData = videoData;
    }

    /** The show to open, under the names the list pages use; same as setVideoData. */
    public void setShow(Show show) {
        setVideoData(show);
    }

    /**
     * Another alias of setVideoData; it replaces any show stored through the other two names.
     */
    public void setShowItem(Show show) {
        setVideoData(show);
    }

    /** A picture list to open in the gallery, under the names the list pages use; same as setGallery. */
    public void setListPageLoader(GalleryDataSource2 loader) {
        setGallery(loader);
    }

    /**
     * Same as setListPageLoader; calling it replaces whatever loader was stored before.
     */
    public void setPageLoader(GalleryDataSource2 loader) {
        setGallery(loader);
    }

    /**
     * Same again: one gallery slot serves all three loader names and setGallery.
     */
    public void setPhotoLoader(GalleryDataSource2 loader) {
        setGallery(loader);
    }

    public void setVrConfig(VrConfig vrConfig) {
        this.vrConfig = vrConfig;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are visible through
     * getLocalPhotos.
     */
    public void setLocalPhotos(List<LocalPhoto> localPhotos) {
        this.localPhotos = localPhotos;
    }

    public void setSectionVideo(ModulesResponse sectionVideo) {
        this.sectionVideo = sectionVideo;
    }

    public void setSecondaryPhotos(List<LocalPhoto> secondaryPhotos) {
        this.secondaryPhotos = secondaryPhotos;
    }

    /**
     * Returns null until one of the three show setters has run.
     */
    public Show getVideoData() {
        return videoData;
    }

    public List<LocalPhoto> getLocalPhotos() {
        return localPhotos;
    }

    public void setVrItems(List<Picture> vrItems) {
        this.vrItems = vrItems;
    }

    public void setSectionComic(ModulesResponse sectionComic) {
        this.sectionComic = sectionComic;
    }

    public List<LocalPhoto> getSecondaryPhotos() {
        return secondaryPhotos;
    }

    public void setSectionBeauty(ModulesResponse sectionBeauty) {
        this.sectionBeauty = sectionBeauty;
    }

    public Comic getComicItem() {
        return comicItem;
    }

    public List<Picture> getVrItems() {
        return vrItems;
    }

    public ModulesResponse getPageHome() {
        return pageHome;
    }

    public ModulesResponse getSectionVideo() {
        return sectionVideo;
    }

    public ModulesResponse getSectionComic() {
        return sectionComic;
    }

    public ModulesResponse getSectionBeauty() {
        return sectionBeauty;
    }

    public LocalVideo getLocalVideo() {
        return localVideo;
    }

    public GalleryDataSource2 getGallery() {
        return gallery;
    }

    public VrConfig getVrConfig() {
        return vrConfig;
    }

}
