/*
 * Checks that BaseRecyclerAdapter keeps showing its old rows while a filter runs, and switches
 * only when the result is published. HeldAdapter blocks inside performFilter on two latches, so
 * the test can read the item count from its own thread in the middle of filtering.
 */
package com.renvonia.checkphone.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /** Holds filtering at its first item until the test has counted the rows on display. */
    static class HeldAdapter extends BaseRecyclerAdapter<HeldAdapter.Row, String> {
        /**
         * Counted down by the filter on entry, so the test knows filtering is under way.
         */
        final CountDownLatch filtering = new CountDownLatch(1);
        /**
         * Counted down by the test after it has read the count, which lets the filter go on.
         */
        final CountDownLatch counted = new CountDownLatch(1);

        HeldAdapter(List<String> data) {
            super(RuntimeEnvironment.getApplication(), data);
        }

        /**
         * The holder type that the adapter's generics require; the test binds no rows, so none is
         * created.
         */
        abstract class Row extends BaseRecyclerAdapter<Row, String>.Holder {
            Row(View view) {
                super(view);
            }
        }

        @Override
        public void bindViewHolder(String item, Row holder) {
        }

        @Override
        public boolean performFilter(String query, String item) {
            filtering.countDown();
            try {
                // Each item waits here until counted is released; after that the latch stays open,
                // so only the first item actually blocks.
                counted.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Keeps only the items that begin with the query.
            return item.startsWith(query);
        }
    }

    @Test
    public void rowsOnDisplayChangeOnlyWhenTheFilterPublishes() throws Exception {
        HeldAdapter adapter = new HeldAdapter(List.of("+7 (912) 345-67-89", "+7 (921) 000-00-00"));
        // Android filters on a worker thread; Robolectric filters on the calling one.
        Thread worker = new Thread(() -> adapter.getFilter().filter("+7 (912)"));
        worker.start();
        adapter.filtering.await();
        // Read while the filter is blocked, so it still reflects the unfiltered data.
        int shownWhileFiltering = adapter.getItemCount();
        adapter.counted.countDown();
        // Waiting for the worker lets filtering finish before the final count is read.
        worker.join();

        assertEquals(2, shownWhileFiltering);
        // Only one of the two numbers starts with "+7 (912)", so one row remains.
        assertEquals(1, adapter.getItemCount());
    }
}
