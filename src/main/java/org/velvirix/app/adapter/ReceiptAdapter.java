/*
 * Renders one receipt card per booking. Each card mixes that booking's own fields with a mandram
 * name and booking date shared by every card. updateData replaces the bookings in the list given
 * to the constructor, updates both shared values and redraws all cards. Status and payment flags
 * are turned into fixed display strings.
 */
package org.velvirix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.model.BookingListModel;
import org.velvirix.app.util.DateTimeUtils;

public class ReceiptAdapter extends RecyclerView.Adapter<ReceiptAdapter.ReceiptViewHolder> {

    private List<BookingListModel> bookings;
    /**
     * These two values apply to every row and are not read from the individual bookings.
     */
    private String mandramName;
    private long bookingDate;

    class ReceiptViewHolder extends RecyclerView.ViewHolder {
        TextView statusText;
        TextView arrivedText;
        TextView waitingText;
        TextView bookedByText;
        TextView mandramText;
        TextView receiptNumberText;
        TextView bookedDateText;
        TextView paymentModeText;
        TextView paymentStatusText;
        TextView irumudiCountText;
        TextView abishekamDateText;

        ReceiptViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.bookingStatus);
            arrivedText = itemView.findViewById(R.id.arrived);
            waitingText = itemView.findViewById(R.id.waiting);
            bookedByText = itemView.findViewById(R.id.bookedBy);
            mandramText = itemView.findViewById(R.id.mandramId);
            receiptNumberText = itemView.findViewById(R.id.receiptNumber);
            bookedDateText = itemView.findViewById(R.id.bookedDate);
            paymentModeText = itemView.findViewById(R.id.paymentMode);
            irumudiCountText = itemView.findViewById(R.id.numberOfIrumudi);
            paymentStatusText = itemView.findViewById(R.id.paymentStatus);
            abishekamDateText = itemView.findViewById(R.id.abishekamDate);
        }
    }

    public ReceiptAdapter(List<BookingListModel> bookings, String mandramName, long bookingDate) {
        this.bookings = bookings;
        this.mandramName = mandramName;
        this.bookingDate = bookingDate;
    }

    @Override
    public ReceiptAdapter.ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReceiptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model_receipt, parent, false));
    }

    public void updateData(List<BookingListModel> booking, String mandramName, long bookingDate) {
        // The same list is emptied and refilled. Passing this adapter's own list therefore leaves
        // it empty, and the constructor caller's list changes too.
        this.bookings.clear();
        this.bookings.addAll(booking);
        this.mandramName = mandramName;
        this.bookingDate = bookingDate;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ReceiptAdapter.ReceiptViewHolder holder, int position) {
        BookingListModel booking = bookings.get(position);
        // The receipt number field shows the booking user's user name, while the booked-by field
        // below shows their name; each booking must have a user.
        holder.receiptNumberText.setText(booking.getBookingUser().getUserName());
        holder.irumudiCountText.setText(String.valueOf(booking.getMemberCount()));
        holder.mandramText.setText(mandramName);
        holder.abishekamDateText.setText(DateTimeUtils.formatEpochSeconds(bookingDate));
        holder.statusText.setText(booking.getBookingStatus());
        holder.arrivedText.setText(String.valueOf(booking.getArrivedCount()));
        holder.bookedByText.setText(booking.getBookingUser().getName());
        holder.bookedDateText.setText(DateTimeUtils.formatEpochSeconds(booking.getBookedDate()));

        // Reset to 0 first because holders are recycled; otherwise a row could keep the count from
        // a waiting booking bound earlier.
        holder.waitingText.setText("0");

        // This is an exact, case-sensitive match. With status "Waiting" and 4 members the field
        // shows 4; any other status leaves 0. A null status throws.
        if (booking.getBookingStatus().equals("Waiting")) {
            holder.waitingText.setText(String.valueOf(booking.getMemberCount()));
        }

        // Flags map to fixed English labels: online true shows Online and false shows Cash;
        // completed true shows PAID and false shows UNPAID.
        String paymentMode = booking.isOnlinePayment() ? "Online" : "Cash";
        holder.paymentModeText.setText(paymentMode);

        String paymentStatus = booking.isPaymentCompleted() ? "PAID" : "UNPAID";
        holder.paymentStatusText.setText(paymentStatus);
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }
}
