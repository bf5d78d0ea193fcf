package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One entry of a site's data (stubs/server/data/SITE/items.json): an album, a comic or a show.
 * Episodes and chapters are entries too (id, title, and video or pages). Image and video fields
 * hold file names, which the handlers turn into addresses on the site's host.
 */
final class Item {

    /** Entries on one list page when the request does not give a size. */
    static final int PAGE = 2;

    private static final Map<String, List<Item>> CACHE = new ConcurrentHashMap<>();

    String id;
    String title;
    String alias;
    String description;
    String cover;
    String author;
    String director;
    String area;
    String year;
    String category;
    String score;
    String video;
    boolean finish;
    List<String> tags = List.of();
    List<String> actors = List.of();
    List<String> pages = List.of();
    List<Item> episodes = List.of();
    List<Item> chapters = List.of();

    /** The entries of a site, read once from the data folder (-Dstubserver.data overrides it). */
    static List<Item> load(String site) {
        return CACHE.computeIfAbsent(site, s -> {
            Path file = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), s, "items.json");
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return List.of(new Gson().fromJson(reader, Item[].class));
            } catch (IOException e) {
                throw new IllegalStateException(file.toString(), e);
            }
        });
    }

    /** The entry with this id, or null: the site answers it as not found. */
    static Item find(List<Item> items, String id) {
        for (Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The episode or chapter with this id in any entry, paired with its entry, or null. */
    static Item[] findPart(List<Item> items, String id) {
        for (Item item : items) {
            for (Item part : item.episodes.isEmpty() ? item.chapters : item.episodes) {
                if (part.id.equals(id)) {
                    return new Item[]{item, part};
                }
            }
        }
        return null;
    }

    /** The entries whose titles hold every word of the query (case aside). */
    static List<Item> search(List<Item> items, String query) {
        List<Item> found = new ArrayList<>();
        String[] words = query == null ? new String[0] : query.trim().toLowerCase().split("\\s+");
        for (Item item : items) {
            boolean all = query != null && !query.isBlank();
            for (String word : words) {
                all &= item.title.toLowerCase().contains(word);
            }
            if (all) {
                found.add(item);
            }
        }
        return found;
    }

    static List<Item> inCategory(List<Item> items, String category) {
        List<Item> found = new ArrayList<>();
        for (Item item : items) {
            if (category == null || category.equals(item.category)) {
                found.add(item);
            }
        }
        return found;
    }

    /** Page number `page` (from 1) of `size` entries; empty past the end. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(from + size, list.size()));
    }

    static int pages(List<?> list, int size) {
        return Math.max(1, (list.size() + size - 1) / size);
    }

    /** The entries other than this one: the related items of every site. */
    static List<Item> others(List<Item> items, Item item) {
        List<Item> others = new ArrayList<>(items);
        others.remove(item);
        return others;
    }

    /** A JSON object from name, value pairs, in order. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The address of an image or video file on a host; every such path answers a placeholder. */
    static String url(String host, String file) {
        return "http://" + host + "/file/" + file;
    }

    /** Entries in reverse order, as the feeds that list the newest first give them. */
    static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
