package app.sql

/** Schema of accessory_location: the location overrides a furniture or accessory (object) sets on its targets. */
object AccessoryLocationQueries {
    const val CREATE_TABLE = "CREATE TABLE accessory_location (_id INTEGER PRIMARY KEY,object_id INTEGER,object_type TEXT,target_id INTEGER,name TEXT,guidance TEXT,is_visible_in_recap BOOLEAN,rotation_increment REAL )"
    const val CREATE_INDEX = "CREATE INDEX accessory_location_object_idx ON accessory_location(object_type ASC,object_id ASC)"
}
